package app.resources2;

import android.app.Application;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;

/**
 * BaseApplication is the application base class that holds the word solver.
 */

public abstract class BaseApplication extends Application {
    /**
     * This class never assigns the field, so it stays null until a subclass or another class in
     * this package sets it.
     */
    protected BaseWordSolver solver;

    /**
     * Returns null if no solver has been assigned yet, so callers must not assume a value.
     */
    public BaseWordSolver getSolver(){
        return solver;
    }
}
