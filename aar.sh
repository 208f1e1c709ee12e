#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
# target/aar-main.txt (compile+runtime AARs) and target/aar-all.txt (all AARs incl. test).
# 0. src/main/java and stubs/ -> target/src, less the files named in $1 (pom.xml's excluded.sources)
# 1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (main) or target/test-classes (test only)
# 2. all res/ folders + src/main/res -> one resource apk (aapt v1) + R classes for every AAR package
# 3. com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
cd "$(dirname "$0")"
T=target; APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
# target/classes is rebuilt from scratch every build: kapt must not see the previous build's classes
# (Hilt skips root generation when it finds its own processedrootsentinel class on the classpath)
rm -rf $T/aar $T/aar-r $T/classes $T/src && mkdir -p $T/aar $T/aar-r $T/robolectric $T/classes $T/src $T/test-classes/com/android/tools
cp -r src/main/java/. $T/src/
[ -d stubs ] && cp -r stubs/. $T/src/ && rm -f $T/src/*.md $T/src/*.json
for f in ${1:-}; do rm "$T/src/$f"; done
main=" $(tr ':' ' ' < $T/aar-main.txt) "
S=(); pkgs=()
for f in $(tr ':' ' ' < $T/aar-all.txt); do
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  case "$main" in *" $f "*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt v1 (Android 10) knows only the framework resources of API 29 (-I framework-res.apk): drop
# AAR resource folders for API 30+, and turn attributes added later (e.g. android:lStar, API 31) into
# local attrs, so that R.styleable.X_android_lStar fields still exist for the library code.
FW=/usr/share/android-framework-res/framework-res.apk
find $T/aar -type d -regex '.*/res/[^/]*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
known=$(aapt dump resources $FW | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u)
for a in $(grep -rhoE '(android:[A-Za-z0-9_]+="|name="android:[A-Za-z0-9_]+")' $T/aar | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - <(echo "$known")); do
  grep -rlZ "android:$a" $T/aar | xargs -0 sed -i -E "s/ android:$a=\"[^\"]*\"//g; /<item name=\"android:$a\"/d; \
    s#<attr name=\"android:$a\" */>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g"
done
# aapt v1 rejects the <id name="x"/> short form that AAR values.xml files use
grep -rlZ '<id ' $T/aar | xargs -0 -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g'  || true
# Robolectric reads the manifest compiled into the resource apk: the app's, plus the host activity
# that androidx.compose.ui:ui-test-manifest would merge in for createComposeRule()
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
  src/main/AndroidManifest.xml > $T/robolectric/AndroidManifest.xml
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
R=(); [ -d src/main/res ] && R=(-S src/main/res)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/robolectric/AndroidManifest.xml \
  -I $FW "${R[@]}" "${S[@]}" "${A[@]}" -F $T/resources.ap_ -J $T/aar-r --extra-packages "$extra"
# the app keeps its checked-in R.java (ids fixed by res/values/public.xml): check that aapt agrees
srcR=src/main/java/${APP_PKG//.//}/R.java; appR=$T/aar-r/${APP_PKG//.//}/R.java
ids() { awk '/ class /{t=$0; sub(/.*class /,"",t); sub(/[ {].*/,"",t)} / int [A-Za-z0-9_]+ *=/{s=$0; sub(/.* int /,"",s); sub(/;.*/,"",s); gsub(/ /,"",s); print t"."s}' "$1"; }
want=$(ids "$srcR" | while IFS== read -r k v; do printf '%s=0x%08x\n' "$k" "$v"; done)
[ -d src/main/res ] || want=$(grep -F -f <(ids "$appR" | cut -d= -f1 | sed 's/$/=/') <<<"$want" || true)
bad=$(grep -vxFf <(ids "$appR") <<<"$want" || true)
[ -z "$bad" ] || { echo "aar.sh: these R.java ids differ in the resource apk: $bad" >&2; exit 1; }
rm "$appR"
javac -nowarn -d $T/classes $(find $T/aar-r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/$T/robolectric/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOP
