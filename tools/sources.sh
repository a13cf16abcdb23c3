#!/usr/bin/env bash
# Module app, phase generate-sources (see app/pom.xml). Args: <out dir> <exclude list> <source dir> ...
# Copies every source dir (src/main/java, stubs/) into <out dir>, then removes what the exclude list names:
# one path or bash glob a line, relative to the source dirs ('#' starts a comment). kapt, kotlinc and javac
# compile <out dir>, so the files that do not compile yet stay out through this one list.
set -euo pipefail
OUT=$1; LIST=$2; shift 2
rm -rf "$OUT"; mkdir -p "$OUT"
for d in "$@"; do [ -d "$d" ] && cp -r "$d"/. "$OUT"/; done
shopt -s globstar nullglob
n=0
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=$(echo "$line" | sed "s/^[[:space:]]*//;s/[[:space:]]*$//")
  [ -n "$line" ] || continue
  for f in "$OUT"/$line; do rm -rf "$f"; n=$((n+1)); done
done < "$LIST"
echo "sources: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) files to compile, $n excluded"
