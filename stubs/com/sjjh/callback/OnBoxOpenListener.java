// Stand-in for the JuHe channel SDK (not available here): the listener for a start from the JuHe box.
package com.sjjh.callback;

public interface OnBoxOpenListener {
    void openFromBox();
}
