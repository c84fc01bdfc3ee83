#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and makes R and the
# resource package with Debian's aapt from the app's resources and the libraries' resources.
set -euo pipefail
T=target
rm -rf "$T/aars/x" "$T/generated-sources/r"
mkdir -p "$T/aars/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/tmp"
res_args=()
packages=()
unpack() { # aar, folder its classes go to
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aars/x/$name"
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: the jar has no META-INF
    done
    echo "$dir"
}
for aar in "$T"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$T/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # this aapt knows only the long form of an id item
        { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g'
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/aars/all/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes" > /dev/null
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
    -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=melmelio.makemeold.agepreditctor.agingface
PROPS
