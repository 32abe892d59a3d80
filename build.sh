#!/bin/bash
# Builds DhFrame and runs its tests: androidx libraries, resources by aapt, then Maven.
set -e
T=target D=target/deps x=androidx c=androidx.compose
mkdir -p $T/gen
[ -f $D/ok ] || { for a in $x.activity:activity{,-compose}:1.9.3:aar $x.arch.core:core-runtime:2.2.0:aar \
 $x.core:core{,-ktx}:1.13.1:aar $x.customview:customview-poolingcontainer:1.0.0:aar $x.emoji2:emoji2:1.3.0:aar \
 $x.lifecycle:lifecycle-{{runtime,runtime-compose,viewmodel}-android,viewmodel-savedstate}:2.8.3:aar \
 $x.savedstate:savedstate:1.2.1:aar $x.test:monitor:1.8.0:aar $c.material3:material3-android:1.3.1:aar \
 $c.{animation:animation{,-core},foundation:foundation{,-layout},material:material-ripple,runtime:runtime{,-saveable},ui:ui{,-geometry,-graphics,-text,-unit,-util}}-android:1.7.0:aar \
 $x.arch.core:core-common:2.2.0 $x.collection:collection-jvm:1.4.0 $x.lifecycle:lifecycle-common-jvm:2.8.3 \
 org.jetbrains.kotlin:kotlin-stdlib:2.2.21 org.jetbrains.kotlinx:kotlinx-coroutines-{core-jvm,android}:1.7.3; do
  mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=$D; done; touch $D/ok; }
for f in $D/*.aar; do unzip -qo $f -d ${f%.aar}; done
for f in $D/*.jar $D/*/classes.jar; do unzip -qo $f -d $T/classes; done
sed -i -e 's/<id name=/<item type="id" name=/' -e /lStar/d $D/*/res/values/values.xml
aapt p -f -m --auto-add-overlay --extra-packages $(grep -oh 'package="[^"]*' $D/*/AndroidManifest.xml | cut -c10- | paste -sd:) \
 -M src/main/AndroidManifest.xml -S src/main/res $(printf -- '-S %s ' $D/*/res) \
 -I /usr/share/android-framework-res/framework-res.apk -F $T/res.apk -J $T/gen
javac -d $T/classes $(find $T/gen -name R.java)
mvn -B test
