/*
 * Base type for search result pages that a scrollable container can query for the view that
 * actually scrolls.
 */
package com.ts.zys.ui.index.search;

import com.ts.zys.BaseFragment;
import com.ts.zys.views.scrollablelayout.ScrollableHelper;

public abstract class ScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer{
}
