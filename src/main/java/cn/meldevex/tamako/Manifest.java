/*
 * Holds the app's single custom permission name as a string constant.
 */
package cn.meldevex.tamako;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="cn.meldevex.tamako.permission.MIPUSH_RECEIVE";
    }
}
