set -e
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'target/lib/[artifact]-[revision].[ext]'
C=node_modules/@capacitor/android/capacitor/src/main
S="-S $C/res -S src/main/res"
P=com.getcapacitor.android
for a in target/lib/*.aar; do
  d=${a%.aar}
  rm -rf $d
  unzip -q $a -d $d
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)
  fi
done
sed -i 's/<id /<item type="id" /' target/lib/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S --extra-packages $P \
  -I target/lib/android-all-*.jar -A $C/assets -A src/main/assets -F target/app.ap_ -J target/gen
rm target/gen/com/pelsavel/ashfall/R.java
CP=target/classes:src/test/resources:$(find target/lib -name '*.jar' | tr '\n' :)
javac -nowarn -d target/classes -cp $CP $(find src $C/java target/gen -name '*.java')
java -cp $CP org.junit.runner.JUnitCore com.pelsavel.ashfall.MainActivityTest
