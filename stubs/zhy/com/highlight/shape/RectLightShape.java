// Stand-in for the HighLight guide library (zhy.com.highlight): the rectangular highlight (the target's bounds are left unmasked).
package zhy.com.highlight.shape;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {
}
