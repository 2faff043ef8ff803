package com.belberio.apps.seldenor.app;

/**
 * The analytics module. AppComponentImpl's builder creates it; it provides nothing.
 */
public class AnalyticsModule {
}
