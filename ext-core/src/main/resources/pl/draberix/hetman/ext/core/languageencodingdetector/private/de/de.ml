sse-7
den-22
dem-9
 We-6
se -9
der-24
hen-9
lei-6
er -62
n D-9
her-8
och-6
ir -7
 ha-9
sch-14
ten-12
Übe-9
 Ge-7
rt -7
ter-10
ste-10
 Üb-9
ahr-8
nd -37
ehr-6
n a-9
as -12
n e-6
es -7
n d-15
r d-13
n m-6
eic-6
n s-7
n u-12
r s-7
 in-7
rse-13
r u-7
e D-6
ne -13
r w-6
 is-7
ein-28
at -7
re -9
e G-6
et -6
eit-19
gen-7
 au-12
it -17
hr -6
e S-7
ere-12
mit-9
ch -25
wei-7
 je-6
 zu-8
tz -6
nte-7
ern-9
Die-7
nn -7
ser-10
 be-13
set-13
abe-7
ert-6
ers-14
nde-14
e i-8
 sc-6
 Au-6
 fü-9
 si-10
ese-6
em -16
die-30
 Be-6
ie -42
ng -11
ach-10
bei-6
lic-6
ben-7
run-6
ist-10
ber-20
ekt-6
ich-27
an -8
zun-7
ht -8
en -95
nen-10
das-9
rei-6
hat-6
hre-9
in -14
ren-9
or -6
 da-9
 de-41
che-18
ver-7
 di-29
atz-6
ede-8
d d-12
etz-14
h d-6
cht-8
tzu-7
auf-8
t b-6
t e-8
 un-33
t d-18
 mi-11
 Da-8
aus-6
 De-8
 ei-24
mme-9
 Di-7
le -6
t s-9
 er-7
te -12
 ve-7
gan-6
ier-7
men-12
 vo-6
ngs-6
für-7
ind-9
st -10
ine-20
wir-7
ür -7
und-37
ung-15
Der-7
 wi-9
ei -6
 ge-14
