// Stand-in for MPAndroidChart's chart Description; callers only switch it on or off, and it
// carries no text of its own here, so a switched-on description draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
