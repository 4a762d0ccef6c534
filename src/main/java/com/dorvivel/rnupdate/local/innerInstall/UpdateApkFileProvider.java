package com.dorvivel.rnupdate.local.innerInstall;

import androidx.core.content.FileProvider;

/**
 * FileProvider used to share the downloaded apk with the installer
 */
public class UpdateApkFileProvider extends FileProvider {

}
