/*
 * Contract for pages that can reload their content when asked.
 */
package com.prinotia.view.nav;

public interface IRefreshPage {

    /**
     * 刷新数据
     */
    public void refreshData();
}
