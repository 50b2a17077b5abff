// Stand-in for the data-binding runtime's androidx.databinding.DataBindingUtil (databinding-runtime is not
// served). Inflates or binds a layout and returns its binding.
//
// How the binding class is found (the real runtime uses a generated DataBinderMapper; no plugin runs here):
// by the layout's resource name, as the plugin names the classes. Layout "dialog_body_fat_input" in package P
// gives P.databinding.DialogBodyFatInputBindingImpl, else P.databinding.DialogBodyFatInputBinding if it is
// concrete; it is built with its (DataBindingComponent, View) constructor. A layout with no such class has no
// binding (null), as with the real mapper.
package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            // the inflated root is the first child added to parent
            return bind(bindingComponent, parent.getChildAt(startChildren), layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        return setContentView(activity, layoutId, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId,
            DataBindingComponent bindingComponent) {
        activity.setContentView(layoutId);
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(bindingComponent, contentView.getChildAt(contentView.getChildCount() - 1), layoutId);
    }

    /** The binding of a view inflated from a binding layout: its existing binding, or one found by its root tag. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = getBinding(root);
        if (binding != null) return binding;
        Object tagObj = root.getTag();
        if (!(tagObj instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        String tag = (String) tagObj;
        // "layout/<name>_0"
        int slash = tag.indexOf('/'), underscore = tag.lastIndexOf('_');
        if (!tag.startsWith("layout/") || underscore <= slash) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tagObj);
        }
        String name = tag.substring(slash + 1, underscore);
        Resources res = root.getResources();
        int layoutId = res.getIdentifier(name, "layout", root.getContext().getPackageName());
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tagObj);
        }
        return bind(sDefaultComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.ROOT_BINDINGS.get(view);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        Class<?> bindingClass = bindingClassFor(root.getResources(), layoutId);
        if (bindingClass == null) return null;
        try {
            Constructor<?> constructor = bindingClass.getConstructor(DataBindingComponent.class, View.class);
            return (T) constructor.newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + bindingClass.getName(), e);
        }
    }

    private static Class<?> bindingClassFor(Resources res, int layoutId) {
        String base = res.getResourcePackageName(layoutId) + ".databinding."
                + camelCase(res.getResourceEntryName(layoutId)) + "Binding";
        for (String name : new String[]{base + "Impl", base}) {
            try {
                Class<?> c = Class.forName(name);
                if (ViewDataBinding.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) return c;
            } catch (ClassNotFoundException ignored) {
                // try the next name
            }
        }
        return null;
    }

    private static String camelCase(String layoutName) {
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (char c : layoutName.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
