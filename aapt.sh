#!/usr/bin/env bash
# Run by the pom at generate-sources: unpacks the AARs that maven-dependency-plugin copied, compiles
# their resources with ours into target/app.ap_ (Debian's aapt), compiles their R classes and puts
# their classes on the class path (test AARs' classes under target/test-classes).
set -e
A=target/aar; G=target/generated-sources/aapt
rm -rf $A/x $G; mkdir -p $G target/classes target/test-classes
for f in $A/*/*.aar; do
  d=$A/x/$(basename $(dirname $f))/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
done
# aapt 1 knows no <id/> tag, and API 29's framework has no android:lStar
sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $A/x/*/*/res/values*/*.xml
S=; P=
for d in $A/x/compile/*; do
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay --non-constant-id -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $S -J $G --extra-packages "${P#:}" -F target/app.ap_
# the app's own R.java is hand-written; res/values/public.xml gives it the same ids
rm $G/org/talsalin/bodydouble/R.java
javac -nowarn -d target/classes $(find $G -name R.java)
for k in compile:classes test:test-classes; do
  for j in $A/x/${k%:*}/*/classes.jar $A/x/${k%:*}/*/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/${k#*:}; done
done
exit 0
