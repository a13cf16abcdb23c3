#!/usr/bin/env bash
# Module android-deps, phase generate-resources (see android-deps/pom.xml). Arg: <android-deps basedir>.
# maven-dependency-plugin has copied every AAR (transitive ones too) to target/aar-files/. This script
#  - unzips each into target/aars/<artifactId-version>/ (classes.jar, libs/, res/, AndroidManifest.xml, R.txt),
#  - extracts every classes.jar and libs/*.jar into target/classes: the module's output, which Maven's reactor
#    hands to module app as the class path entry of the dependency android-deps,
#  - rewrites the AARs' res/ so that Debian's aapt (v1, API 29 framework) accepts them (used by tools/aapt.sh).
set -euo pipefail
M=$(cd "$1" && pwd)
T="$M/target"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
for tool in unzip "$AAPT"; do
  command -v "$tool" >/dev/null || { echo "$tool not found: run tools/setup.sh" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: run tools/setup.sh" >&2; exit 1; }

rm -rf "$T/aars"
mkdir -p "$T/aars" "$T/classes"
declare -A seen_module=()
for aar in "$T"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aars/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # a kotlin_module name used twice would hide one library's top-level functions from kotlinc
    while read -r m; do
      [ -n "$m" ] || continue
      if [ -n "${seen_module[$m]:-}" ]; then echo "WARNING: $m in $name and ${seen_module[$m]}" >&2; fi
      seen_module[$m]=$name
    done < <(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
    unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' '*module-info.class' -d "$T/classes" 2>/dev/null || true
  done
done

# AAR res/ is compiled by aapt2 upstream; Debian's aapt (v1) needs two spellings changed:
#  <id name="x"/> -> <item type="id" name="x"/>, and no format= on <attr name="android:..."/> references.
find "$T/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g'
# aapt2 accepts @id/x before any @+id/x declares it; aapt v1 does not: declare ids where layouts use them
find "$T/aars" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
# framework-res.apk is Android 10 (API 29): drop AAR resource folders for API 30+ (-v30 ... -v99) and
# every reference to an android: attribute that API 29 lacks (android:lStar, ...).
find "$T/aars" -mindepth 3 -maxdepth 3 -type d -regextype posix-extended -regex '.*/res/[^/]*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
ATTRS="$T/framework-attrs.txt"
"$AAPT" dump resources "$FRAMEWORK" 2>/dev/null | sed -n 's#.* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$ATTRS"
mapfile -t unknown < <(grep -rhoE '(name="android:[A-Za-z0-9_]+"|[[:space:]]android:[A-Za-z0-9_]+=)' --include='*.xml' \
  "$T"/aars/*/res 2>/dev/null | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - "$ATTRS")
if [ ${#unknown[@]} -gt 0 ]; then
  echo "aar-classes: dropping android: attributes unknown to API 29: ${unknown[*]}"
  SED_ARGS=()
  for a in "${unknown[@]}"; do
    SED_ARGS+=(-e "/<attr name=\"android:$a\"[^>]*\/>/d"
               -e "/<item name=\"android:$a\">.*<\/item>/d"
               -e "s# android:$a=\"[^\"]*\"##g")
  done
  find "$T/aars" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i "${SED_ARGS[@]}"
fi
echo "aar-classes: $(ls "$T/aars" | wc -l) AARs -> $T/classes"
