/*
 * Contract for LoadActivity: load builds the target, loading reports progress up to 1.
 */
package xyj.window;

public interface ILoading {
    public Activity load();
    public float loading();
    
}
