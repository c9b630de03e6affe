o t-6
s o-6
to -17
s t-15
ion-12
ar -6
er -18
we -6
her-9
 I -8
 ha-14
nt -10
ten-6
ran-12
on -15
ter-14
sta-7
 pr-8
ste-6
 ho-9
of -16
sla-12
nd -35
th -10
n a-10
as -8
r a-9
es -23
is -15
doc-6
f t-10
n t-14
 in-12
nsl-12
r t-10
r w-6
ead-6
 is-12
 al-8
 it-6
at -10
re -24
 an-35
our-9
hou-6
out-6
The-17
ve -8
 ar-6
 re-14
it -7
are-11
tor-7
e T-6
ere-10
ed -13
ut -8
 be-10
wer-6
e a-10
e c-10
e f-8
e e-7
ery-8
the-79
 se-6
e m-9
e p-9
e r-10
e t-28
e s-15
e w-11
 ca-6
com-10
ts -18
 st-9
 ch-7
ng -19
me -7
ist-8
 co-18
y t-10
 ta-6
rea-7
 te-8
an -8
ate-6
 th-82
en -10
ati-12
in -7
 to-23
has-6
tio-12
wor-7
ith-8
or -16
 tr-13
lat-13
ll -8
tra-13
ver-12
d a-8
 do-6
pro-6
 Th-20
 ma-7
ny -6
t a-9
ry -16
d t-17
ks -6
t i-10
t h-6
 mo-8
he -90
le -6
for-14
 ev-7
ave-6
eve-8
and-32
men-7
ive-6
 fi-8
ing-17
ore-6
wit-8
ans-12
 fo-13
ay -7
ork-6
 wa-7
ent-16
 fr-6
any-6
 we-11
 wh-6
 wi-8
s a-19
 of-18
 wo-8
s f-10
g t-7
rs -10
 a -22
 on-6
ce -6
