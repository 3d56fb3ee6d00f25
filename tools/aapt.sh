#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/,
# puts their classes on the class path (target/classes, or target/test-classes for
# test-scope AARs), runs aapt over app + library res (R.java for every package),
# packages target/resources.ap_ and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

res=(-S src/main/res) pkgs=() assets=$B/merged-assets
rm -rf "$B/aar/x" "$B/generated-sources/r" "$assets"; mkdir -p "$B/aar/x" "$B/generated-sources/r" "$assets"
for aar in "$B"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") x=$B/aar/x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$x"
  out=$B/classes; [ "$scope" = test ] && out=$B/test-classes
  mkdir -p "$out"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ "$scope" = test ] && continue
  [ -d "$x/res" ] && res+=(-S "$x/res")
  [ -d "$x/assets" ] && cp -r "$x/assets/." "$assets/"
  [ -s "$x/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$assets" -I "$FW" \
  -J "$B/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$B/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
PROPS
