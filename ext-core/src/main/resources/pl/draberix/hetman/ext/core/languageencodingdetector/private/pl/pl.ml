ywa-9
mi -8
 z -9
nia-7
ia -11
ez -6
nie-19
ję -7
zie-8
oku-6
ej -10
ać -8
rze-28
 po-17
ter-7
sta-6
 pr-32
dy -6
raz-6
rzy-11
je -6
pod-6
 za-16
mie-8
ne -6
mac-10
ię -10
tór-7
tor-7
ch -8
 je-8
 ro-7
łum-10
a d-7
arz-6
 tł-7
a p-12
e p-7
a s-7
 ka-6
 si-10
owa-13
a w-7
e s-7
em -8
a z-9
 sp-10
e z-6
się-10
ki -6
 ko-6
ie -25
 kt-7
ka -8
ym -11
owy-7
 te-11
dzi-16
 cz-7
wa -11
acz-13
ale-6
pra-6
ada-7
zen-7
ją -9
ła -10
 w -14
 do-19
któ-7
pro-6
ycz-6
prz-26
 mi-6
ami-7
trz-6
cie-7
ów -11
uma-10
na -16
cze-7
wie-9
 na-17
ien-6
men-7
row-7
ani-6
st -6
ora-7
eni-9
czy-10
tłu-8
ent-8
 wi-7
 od-6
my -6
 i -17
ają-7
 a -9
