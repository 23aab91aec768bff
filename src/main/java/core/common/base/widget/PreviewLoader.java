package core.common.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import net.mikaelzero.mojito.interfaces.IProgress;
import net.mikaelzero.mojito.loader.InstanceLoader;

/**
 * The progress shown by the picture preview while a picture loads: a spinner, new for each preview.
 */
public class PreviewLoader implements InstanceLoader<IProgress> {
    @Override
    public IProgress providerInstance() {
        return context -> new ProgressBar(context);
    }
}
