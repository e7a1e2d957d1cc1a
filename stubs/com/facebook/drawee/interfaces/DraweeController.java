// Stand-in for Fresco's DraweeController (Fresco is not served): loads one image into the view it
// is attached to.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeController {
    /**
     * Fresco's onAttach takes no view.
     */
    void onAttach(SimpleDraweeView view);

    void onDetach();
}
