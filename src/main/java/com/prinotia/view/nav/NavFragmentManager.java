/*
 * Process-wide holder that lazily creates each of the four navigation fragments on first request
 * and then returns that same instance every time. The static accessors delegate to a single
 * instance built on first use of the nested holder class. destoryFragment removes every fragment
 * created so far from its fragment manager and clears the references, so the next request builds a
 * new one.
 */
package com.prinotia.view.nav;

public class NavFragmentManager {

    private NavBaseFragment mNavFirstFragment;
    private NavBaseFragment mNavSecondFragment;
    private NavBaseFragment mNavThirdFragment;
    private NavBaseFragment mNavFourthFragment;

    /**
     * The JVM initialises this nested class, and with it INSTANCE, only when getInstance first
     * touches it, and class initialisation runs once even across threads.
     */
    private static class NavFragmentManagerHolder {
        public static final NavFragmentManager INSTANCE = new NavFragmentManager();
    }

    private static NavFragmentManager getInstance() {
        return NavFragmentManagerHolder.INSTANCE;
    }

    public static NavBaseFragment getFirstFragment() {
        return getInstance().getNavFirstFragment();
    }

    public static NavBaseFragment getSecondFragment() {
        return getInstance().getNavSecondFragment();
    }

    public static NavBaseFragment getThirdFragment() {
        return getInstance().getNavThirdFragment();
    }

    public static NavBaseFragment getFourthFragment() {
        return getInstance().getNavFourthFragment();
    }
    public static void destoryFragment(){
        getInstance().destoryFragments();
    }
    public NavBaseFragment getNavFirstFragment() {
        if (mNavFirstFragment == null) {
            mNavFirstFragment = new NavFirstFragment();
        }
        return mNavFirstFragment;
    }

    public NavBaseFragment getNavSecondFragment() {
        if (mNavSecondFragment == null) {
            mNavSecondFragment = new NavSecondFragment();
        }
        return mNavSecondFragment;
    }

    public NavBaseFragment getNavThirdFragment() {
        if (mNavThirdFragment == null) {
            mNavThirdFragment = new NavThirdFragment();
        }
        return mNavThirdFragment;
    }

    public NavBaseFragment getNavFourthFragment() {
        if (mNavFourthFragment == null) {
            mNavFourthFragment = new NavFourthFragment();
        }
        return mNavFourthFragment;
    }

    public void destoryFragments(){
        try{
            if(mNavFirstFragment!=null){
                // commitAllowingStateLoss lets the removal commit even after the host's state has
                // been saved, where commit would throw.
                mNavFirstFragment.getFragmentManager().beginTransaction().remove(mNavFirstFragment).commitAllowingStateLoss();
            }
            if(mNavSecondFragment!=null){
                mNavSecondFragment.getFragmentManager().beginTransaction().remove(mNavSecondFragment).commitAllowingStateLoss();
            }
            if(mNavThirdFragment!=null){
                mNavThirdFragment.getFragmentManager().beginTransaction().remove(mNavThirdFragment).commitAllowingStateLoss();
            }
            if(mNavFourthFragment!=null){
                mNavFourthFragment.getFragmentManager().beginTransaction().remove(mNavFourthFragment).commitAllowingStateLoss();
            }

            // Clearing the fields makes each getter build a fresh fragment on its next call.
            mNavFirstFragment=null;
            mNavSecondFragment=null;
            mNavThirdFragment=null;
            mNavFourthFragment=null;
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }


}
