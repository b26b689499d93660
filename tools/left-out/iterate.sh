#!/bin/bash
# Rebuilds left-out.txt from scratch for the tree in the current directory:
#   text scan (imports that resolve neither to a project/stub file nor a library class) -> left out,
#   with every file that uses a left-out file; then compile, leave out the files with errors, repeat.
# Lines of left-out.txt that carry a '#' comment are kept as they are (deliberately left out).
# Usage (from the project root): tools/left-out/iterate.sh [--continue]
set -u
ROOT=$(pwd); T=$(cd "$(dirname "$0")" && pwd)
mkdir -p target/lo
if [ ! -s target/lo/libindex.json ] || [ pom.xml -nt target/lo/libindex.json ]; then
  mvn -q -o generate-sources >/dev/null 2>&1 || mvn -q generate-sources > target/lo/gen.log 2>&1
  mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/lo/cp.txt >/dev/null 2>&1 || mvn -q dependency:build-classpath -Dmdep.outputFile=target/lo/cp.txt >/dev/null
  python3 $T/index.py
fi
[ "${1:-}" = --continue ] || { : > target/lo/extra_bad.txt; : > target/lo/errors-all.txt; }
python3 $T/analyze.py > target/lo/analyze.txt
python3 $T/closure.py
for i in $(seq 1 30); do
  mvn -q -o compile > target/lo/b.log 2>&1; rc=$?
  if [ $rc = 0 ]; then echo "iteration $i: compiles"; break; fi
  sed 's/\x1b\[[0-9;]*m//g' target/lo/b.log > target/lo/b.txt
  grep -E "ERROR|error:" target/lo/b.txt >> target/lo/errors-all.txt
  grep -oE 'kept-src/[^:]+\.(kt|java)' target/lo/b.txt | sed 's#kept-src/##' | sort -u > target/lo/errf.txt
  n=$(wc -l < target/lo/errf.txt)
  echo "iteration $i: files with errors: $n"
  if [ "$n" = 0 ]; then echo "errors outside src/main/java (stubs? resources?):"; grep -E 'ERROR|error:|^e: ' target/lo/b.txt | head -30; exit 1; fi
  cat target/lo/errf.txt >> target/lo/extra_bad.txt
  python3 $T/closure.py
done
../shared/ready | tail -1
