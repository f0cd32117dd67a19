#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied to target/aars (its classes into
# target/classes), then has Debian's aapt make R (for the app and each AAR's package) and the
# resource apk, and tells Robolectric where they are through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
top=$(pwd)
out=$top/target
res_args=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.apk" --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$out/resources.apk" "$top/src/main/AndroidManifest.xml" > "$out/classes/com/android/tools/test_config.properties"
