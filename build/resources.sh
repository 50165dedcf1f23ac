#!/bin/bash
# Unpacks the AARs (classes on the class paths, res to aapt), makes R and the resource table with
# Debian's aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$aar" in
    "$T"/aar/*) out="$T/classes" ;;
    *) out="$T/test-aar-classes" ;;
  esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; fi
  if [ "$out" = "$T/classes" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs="$pkgs${pkgs:+:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanberix.qattrack
PROPS
