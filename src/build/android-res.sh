#!/usr/bin/env bash
# Prepares the build, run by Maven at generate-sources:
# 1. copies src/main/java and the stand-ins in stubs/ to target/filtered-src, leaving out the first-commit files named in
#    src/build/excluded-sources.txt (they do not compile yet; they stay in the tree);
# 2. unpacks the AARs that the dependency plugin copied to target/aar (classes into target/classes);
# 3. links their res with the app's res by Debian's aapt2 against framework-res.apk, writes and
#    compiles the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/filtered-src && mkdir -p $T/filtered-src
grep -v '^#' src/build/excluded-sources.txt | sed 's|^src/main/java/||' > $T/excluded.txt
(cd src/main/java && find . -type f | sed 's|^\./||' | grep -vxF -f ../../../$T/excluded.txt | tar -cf - -T -) | tar -xf - -C $T/filtered-src
# The stand-ins for outside SDKs and servers (stubs/) are compiled with the app.
(cd stubs && find . -type f \( -name '*.kt' -o -name '*.java' \) | tar -cf - -T -) | tar -xf - -C $T/filtered-src
mkdir -p $T/aapt2 $T/r-src $T/classes $T/test-classes/com/android/tools
stamp=$(ls -l $T/aar | md5sum | cut -c1-32)
if [ "$(cat $T/aar.stamp 2>/dev/null)" != "$stamp" ]; then
  rm -rf $T/aar-x $T/aapt2/*
  mkdir -p $T/aar-x
  for aar in $T/aar/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aar-x/$n
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then (cd $T/classes && unzip -qq -o "../aar-x/$n/classes.jar" -x 'META-INF/*' 2>/dev/null || true); fi
    # Kotlin finds top-level functions (e.g. viewModels, switchMap, remoteConfigSettings) through the module files.
    if [ -f "$d/classes.jar" ]; then (cd $T/classes && unzip -qq -o "../aar-x/$n/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd $T/classes && unzip -qq -o "../../$j" -x 'META-INF/*' 2>/dev/null || true); fi; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$d/package.txt"
      aapt2 compile --dir "$d/res" -o $T/aapt2/$n.zip
    fi
  done
  echo "$stamp" > $T/aar.stamp
fi
res=()
for z in $T/aapt2/*.zip; do [ "$(basename $z)" = zzz-app.zip ] || res+=(-R "$z"); done
extra=$(cat $T/aar-x/*/package.txt | sort -u | paste -sd: -)
rm -rf $T/r-src && mkdir -p $T/r-src
aapt2 compile --dir src/main/res -o $T/aapt2/zzz-app.zip
aapt2 link -o $T/app.ap_ -I $FW --manifest src/main/AndroidManifest.xml --java $T/r-src \
  --extra-packages "$extra" --auto-add-overlay "${res[@]}" -R $T/aapt2/zzz-app.zip \
  $([ -d src/main/assets ] && echo -A src/main/assets)
find $T/r-src -name '*.java' > $T/r-files.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-files.txt
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=ch.belvivo.emil
P
