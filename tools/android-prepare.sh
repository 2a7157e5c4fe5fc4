#!/usr/bin/env bash
# Android build steps that plain Maven lacks. Runs in the generate-sources phase, after
# maven-dependency-plugin:copy-dependencies has copied every AAR (direct + transitive) to
# target/aar/main/*.aar (compile scope) and target/aar/test/*.aar (test scope, e.g.
# androidx.test:monitor that Robolectric depends on).
#
#  0. unzips each AAR to target/aar/{main,test}/<file-name-without-.aar>/
#  1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test AARs): Maven puts those dirs on every class path it builds
#  2. (the app's own manifest is given to aapt as it is: no job needs a library's manifest entry)
#  3. runs Debian's aapt once over the app's res + every AAR's res: R.java for the app package and
#     for every library package that has resources -> target/generated-sources/r, and the
#     resources apk -> target/android/resources.ap_
#  4. writes target/test-classes/com/android/tools/test_config.properties, which Robolectric reads
#
# usage: android-prepare.sh <basedir> <builddir> <app-package> <framework-res.apk>
set -euo pipefail

BASEDIR=$1
OUT=$2
APP_PACKAGE=$3
FRAMEWORK_RES=$4

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/android/resources.ap_

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' not found; run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/android"
shopt -s nullglob

# --- 0. unpack the AARs ---------------------------------------------------------------------
for aar in "$OUT"/aar/main/*.aar "$OUT"/aar/test/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
done

# --- 1. AAR classes --------------------------------------------------------------------------
extract_classes() { # <aar-root> <dest>
  local d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$2"
    done
  done
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"   # a module descriptor would turn target/classes into a module
}
extract_classes "$OUT/aar/main" "$OUT/classes"
extract_classes "$OUT/aar/test" "$OUT/test-classes"

# --- 2./3. manifests and resources -------------------------------------------------------------
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")
n_aars=0
extra_packages=""
for d in "$OUT"/aar/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  n_aars=$((n_aars + 1))
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  # the library's own code references <pkg>.R if its R.txt is non-empty
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    case ":$extra_packages:" in *":$pkg:"*) ;; *) extra_packages=${extra_packages:+$extra_packages:}$pkg ;; esac
  fi
done

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra_packages:+--extra-packages "$extra_packages"} \
  -J "$GEN" -F "$APK"

# --- 4. Robolectric's build-system properties (classpath resource com/android/tools/test_config.properties)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-prepare: $n_aars AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE + $(tr ':' '\n' <<<"$extra_packages" | grep -c .) library packages"
