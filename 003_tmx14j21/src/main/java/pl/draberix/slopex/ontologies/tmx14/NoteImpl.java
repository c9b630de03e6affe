package pl.draberix.slopex.ontologies.tmx14;

// The only implementation of Note, created by ObjectFactory: the tmx14j21 element, whose members
// have the same names, seen through the old interface. Nothing marshals it.
class NoteImpl extends pl.draberix.slopex.ontologies.tmx14j21.Note implements Note {
}
