#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs copied to target/aars (classes into
# target/classes), links the app's and their resources with Debian's aapt into R.java and
# target/xapp.ap_, and tells Robolectric where those and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -d "$d/res" ]; then
        # aapt v1 refuses <id name="x"/> in values files; <item type="id" name="x"/> links.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/xapp.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/xapp.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$t/classes/com/android/tools/test_config.properties"
