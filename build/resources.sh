#!/usr/bin/env bash
# Maven runs this in generate-sources. It unpacks the AARs that target/aars holds: their classes go
# to target/classes, their res (patched for Debian's aapt v1) join src/main/res. aapt then writes
# target/resources.ap_ and the R classes of the library packages, and the build stops if an id
# differs from the committed R.java. Last, it tells Robolectric where the manifest and resources
# are, and makes the stand-in server's keystore (kept once made).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
mkdir -p $target/classes $gen $target/test-classes/com/android/tools

res_args=(-S src/main/res)
packages=()
for aar in $target/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $target/classes; fi
        done
        if [ -d "$dir/res" ]; then
            rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[4-9][0-9]*
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
                -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
                -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' \
                -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
            find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done

aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $gen -F $target/resources.ap_

# The committed R files are the ones compiled; each id that aapt gave must equal theirs.
for committed in com/raltelin/numisma/R.java androidx/recyclerview/R.java; do
    python3 - "src/main/java/$committed" "$gen/$committed" <<'EOF'
import re, sys
def ids(path):
    kind, out = None, {}
    for line in open(path):
        m = re.search(r'class (\w+)', line)
        kind = m.group(1) if m else kind
        m = re.search(r'public static int (\w+) ?= ?(0x[0-9a-f]+|\d+);', line)
        if m:
            out[kind + '.' + m.group(1)] = int(m.group(2), 0)
    return out
committed, generated = ids(sys.argv[1]), ids(sys.argv[2])
wrong = [k for k in committed if k in generated and generated[k] != committed[k]]
if wrong:
    sys.exit('ids differ from ' + sys.argv[1] + ': ' + ', '.join(wrong))
EOF
    rm "$gen/$committed"
done

cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.raltelin.numisma
EOF

if [ ! -f $target/stand-in.p12 ]; then
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
        -ext "SAN=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)" \
        -keystore $target/stand-in.p12 -storetype PKCS12 -storepass stand-in -keypass stand-in
fi
