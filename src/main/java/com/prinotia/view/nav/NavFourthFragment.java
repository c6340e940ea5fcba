/*
 * Placeholder fourth page that adds nothing to the base navigation fragment.
 */
package com.prinotia.view.nav;

public class NavFourthFragment extends NavBaseFragment {
}
