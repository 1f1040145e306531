#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path, so the AARs that
# copy-dependencies left in target/aar are exploded into target/classes (and target/test-classes),
# and one aapt run makes R for the app and every library, and the resource APK Robolectric reads.
# usage: build/aapt.sh <framework-res.apk>
set -euo pipefail
cd target
mkdir -p classes test-classes generated-sources/r
res=()
pkgs=()
for aar in aar/main/*.aar aar/test/*.aar; do
    dir=${aar%.aar}
    out=classes
    [[ $aar == aar/test/* ]] && out=test-classes
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] && [ "$out" = classes ] || continue
    # aapt 1 reads no resources of newer tools as they come: ids as <id>, formats on android:
    # attrs in declare-styleable, and @id/ references to ids that a later file declares.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" | sed 's#@+id/##' | sort -u || true)
    {
        echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        for id in $ids; do
            grep -rqE "type=\"id\" name=\"$id\"" "$dir/res/values" 2>/dev/null ||
                echo "<item type=\"id\" name=\"$id\"/>"
        done
        echo '</resources>'
    } > "$dir/aapt-ids.xml"
    mkdir -p "$dir/res/values" && mv "$dir/aapt-ids.xml" "$dir/res/values/aapt-ids.xml"
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets --extra-packages "$extra" -I "$1" -J generated-sources/r -F resources.ap_
