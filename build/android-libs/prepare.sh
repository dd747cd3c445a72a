#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes into this module's classes, makes their res
# readable by Debian's aapt1, runs aapt over the app's res and theirs (R for the app and for every
# library package that reads its own R), and writes Robolectric's test_config.properties.
# Usage: prepare.sh <project root> <this module's target dir>
set -euo pipefail
root=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/unpacked
gen=$target/generated-sources/r
classes=$target/classes
# Nothing to do when nothing that goes into resources.ap_ changed since it was made.
if [ -f "$target/resources.ap_" ] && [ -f "$classes/com/android/tools/test_config.properties" ] && [ -z "$(find \
        "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$target/aars" "$0" \
        $( [ -d "$root/src/main/assets" ] && echo "$root/src/main/assets" ) \
        -newer "$target/resources.ap_" -print -quit)" ]; then
    exit 0
fi
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$classes/com/android/tools"

res_args=(-S "$root/src/main/res")
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args+=(-A "$root/src/main/assets")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ]; then
        # aapt1 knows neither <id name=".."/> in values, nor a format on an android: attr in a
        # declare-styleable, nor a forward @id/ reference in a layout.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_" --output-text-symbols "$target" 2>&1 \
    | grep -v 'nothing matches overlay file' || true
[ -f "$gen/com/app/muslims365/R.java" ] || { echo "aapt made no R for the app" >&2; exit 1; }

cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.app.muslims365
EOF
