// Stand-in for RefreshLayout (com.scwang).
package com.scwang.smartrefresh.layout.api;

/**
 * Declares just two of the many methods of the library's RefreshLayout interface.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);
}
