package ly.img.android.pesdk.backend.model.state.manager;

import ly.img.android.IMGLYProduct;

/**
 * Something that holds settings models: a SettingsList or a StateHandler.
 */
public interface SettingsHolderInterface {
    IMGLYProduct getProduct();

    <T extends Settings<?>> T getSettingsModel(Class<T> settingsClass);
}
