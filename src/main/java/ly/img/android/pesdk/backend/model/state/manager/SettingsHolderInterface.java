package ly.img.android.pesdk.backend.model.state.manager;

import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * Something that holds settings models: a SettingsList or a StateHandler.
 */
public interface SettingsHolderInterface {
    IMGLYProduct getProduct();

    <T extends Settings<?>> T getSettingsModel(Class<T> settingsClass);

    /**
     * The assets that the editor offers.
     */
    AssetConfig getConfig();
}
