package pl.draberix.slopex.ontologies.tmx14;

// The only implementation of Tu, created by ObjectFactory: the tmx14j21 element, whose members
// have the same names, seen through the old interface. Nothing marshals it.
class TuImpl extends pl.draberix.slopex.ontologies.tmx14j21.Tu implements Tu {
}
