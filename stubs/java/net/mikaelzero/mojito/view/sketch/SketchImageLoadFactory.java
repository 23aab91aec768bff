// Stand-in for Mojito's Sketch image view factory (not served): the plain viewer uses an ImageView, so it only marks
// the kind of view asked for.
package net.mikaelzero.mojito.view.sketch;

public class SketchImageLoadFactory {
}
