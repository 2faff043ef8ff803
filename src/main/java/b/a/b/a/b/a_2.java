package b.a.b.a.b;

/**
 * The analytics module. AppComponentImpl's builder creates it; it provides nothing.
 */
public class a_2 {
}
