#!/bin/bash
# Puts the support-library AARs on the class path and makes R and resources.ap_ with Debian's aapt.
# Called by Maven at generate-sources: build/aapt.sh <project dir> <target dir>
set -e
base=$1; target=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"
res=(); pkgs=()
for scope in main test; do
    out="$target/classes"; [ $scope = test ] && out="$target/test-classes"
    for aar in "$target"/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        [ $scope = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
        dir="$target/aar-res/$(basename "$aar" .aar)"
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
        if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.developer.tingyuxuan
PROPS
