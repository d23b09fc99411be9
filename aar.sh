set -e
F=/usr/share/android-framework-res/framework-res.apk
[ -f $F ]&&which aapt>/dev/null||{ apt-get update;apt-get install -y aapt android-framework-res;}
rm -rf target/aar target/gen;mkdir -p target/aar target/gen;n=0
for f;do n=$((n+1));unzip -qo $f -d target/aar/$n;done
find target/aar -name \*.jar -exec unzip -qo {} -d target/classes \;
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(printf ' -S %s' target/aar/*/res) --extra-packages $(grep -ho 'package="[^"]*' target/aar/*/AndroidManifest.xml|cut -c10-|paste -sd:) -I $F -J target/gen -F target/app.ap_
javac -d target/classes $(find target/gen -name R.java)
