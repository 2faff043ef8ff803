#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to <build dir>/aar-files on the class path, makes R
# for the app and for each library package with Debian's aapt (packages aapt, android-framework-res),
# and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in
    monitor|espresso-idling-resource) dest="$t/test-classes" ;;
    *) dest="$t/classes" ;;
  esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -qq -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1
  fi
  [ "$dest" = "$t/classes" ] || continue
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/seldenor.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$t" && pwd)/seldenor.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.belberio.apps.seldenor
PROPS
