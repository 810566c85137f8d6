package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.util.SpecificationDependent;

/**
 * {@link Const} contains constants for BlackBerry .bar specification versions, manifest section names and manifest attribute names.
 */
@SpecificationDependent
public final class Const {

	/** Constant named {@code VERSION_1_5} set to the value of {@code 1.5} that can be used for convenience. */
	public final static Version VERSION_1_5 = new Version(1, 5);
	/** Constant named {@code VERSION_1_6} set to the value of {@code 1.6} that can be used for convenience. */
	public final static Version VERSION_1_6 = new Version(1, 6);

	/** Constant named {@code ARCHIVE} set to value <code>Archive</code>. */
	public final static String ARCHIVE = "Archive";

	/** Constant named {@code PACKAGE} set to value <code>Package</code>. */
	public final static String PACKAGE = "Package";

	/** Constant named {@code APPLICATION} set to value <code>Application</code>. */
	public final static String APPLICATION = "Application";

	/** Constant named {@code ENTRY_POINT} set to value <code>Entry-Point</code>. */
	public final static String ENTRY_POINT = "Entry-Point";

	/** Constant named {@code ARCHIVE_ASSET} set to value <code>Archive-Asset</code>. */
	public final static String ARCHIVE_ASSET = "Archive-Asset";

	/** Constant named {@code DEBUG_TOKEN} set to value <code>Debug-Token</code>. */
	public final static String DEBUG_TOKEN = "Debug-Token";

	/** Constant named {@code PATCH} set to value <code>Patch</code>. */
	public final static String PATCH = "Patch";

	/** Constant named {@code SYSTEM} set to value <code>System</code>. */
	public final static String SYSTEM = "System";

	/** Constant named {@code INVOKE_TARGET} set to value <code>Invoke-Target</code>. */
	public final static String INVOKE_TARGET = "Invoke-Target";

	/** Constant named {@code SYSTEM_DATA} set to value <code>System-Data</code>. */
	public final static String SYSTEM_DATA = "System-Data";

	/** Constant named {@code DEVICE_CONFIG} set to value <code>Device-Configuration</code>. */
	public final static String DEVICE_CONFIG = "Device-Configuration";

	/** Constant named {@code ARCHIVE_MANIFEST_VER} set to value <code>Archive-Manifest-Version</code>. */
	public final static String ARCHIVE_MANIFEST_VER = "Archive-Manifest-Version";

	/** Constant named {@code ARCHIVE_CREATED_BY} set to value <code>Archive-Created-By</code>. */
	public final static String ARCHIVE_CREATED_BY = "Archive-Created-By";

	/** Constant named {@code ARCHIVE_ASSET_NAME} set to value <code>Archive-Asset-Name</code>. */
	public final static String ARCHIVE_ASSET_NAME = "Archive-Asset-Name";

	/** Constant named {@code ARCHIVE_ASSET_DIGEST} set to value <code>Archive-Asset-x-Digest</code>. */
	public final static String ARCHIVE_ASSET_DIGEST = "Archive-Asset-x-Digest";

	/** Constant named {@code PACKAGE_AUTH} set to value <code>Package-Author</code>. */
	public final static String PACKAGE_AUTH = "Package-Author";

	/** Constant named {@code PACKAGE_AUTH_ID} set to value <code>Package-Author-Id</code>. */
	public final static String PACKAGE_AUTH_ID = "Package-Author-Id";

	/** Constant named {@code PACKAGE_NAME} set to value <code>Package-Name</code>. */
	public final static String PACKAGE_NAME = "Package-Name";

	/** Constant named {@code PACKAGE_DESC} set to value <code>Package-Description</code>. */
	public final static String PACKAGE_DESC = "Package-Description";

	/** Constant named {@code PACKAGE_ID} set to value <code>Package-Id</code>. */
	public final static String PACKAGE_ID = "Package-Id";

	/** Constant named {@code PACKAGE_VER} set to value <code>Package-Version</code>. */
	public final static String PACKAGE_VER = "Package-Version";

	/** Constant named {@code PACKAGE_VER_ID} set to value <code>Package-Version-Id</code>. */
	public final static String PACKAGE_VER_ID = "Package-Version-Id";

	/** Constant named {@code PACKAGE_TYPE} set to value <code>Package-Type</code>. */
	public final static String PACKAGE_TYPE = "Package-Type";

	/** Constant named {@code PACKAGE_ARCH} set to value <code>Package-Architecture</code>. */
	public final static String PACKAGE_ARCH = "Package-Architecture";

	/** Constant named {@code PACKAGE_LOCAL} set to value <code>Package-Locale</code>. */
	public final static String PACKAGE_LOCAL = "Package-Locale";

	/** Constant named {@code PACKAGE_AUTH_CERT_HASH} set to value <code>Package-Author-Certificate-Hash</code>. */
	public final static String PACKAGE_AUTH_CERT_HASH = "Package-Author-Certificate-Hash";

	/** Constant named {@code APPLICATION_NAME} set to value <code>Application-Name</code>. */
	public final static String APPLICATION_NAME = "Application-Name";

	/** Constant named {@code APPLICATION_DESC} set to value <code>Application-Description</code>. */
	public final static String APPLICATION_DESC = "Application-Description";

	/** Constant named {@code APPLICATION_ID} set to value <code>Application-Id</code>. */
	public final static String APPLICATION_ID = "Application-Id";

	/** Constant named {@code APPLICATION_VER} set to value <code>Application-Version</code>. */
	public final static String APPLICATION_VER = "Application-Version";

	/** Constant named {@code APPLICATION_VER_ID} set to value <code>Application-Version-Id</code>. */
	public final static String APPLICATION_VER_ID = "Application-Version-Id";

	/** Constant named {@code APPLICATION_CATEGORY} set to value <code>Application-Category</code>. */
	public final static String APPLICATION_CATEGORY = "Application-Category";

	/** Constant named {@code ENTRY_PT_NAME} set to value <code>Entry-Point-Name</code>. */
	public final static String ENTRY_PT_NAME = "Entry-Point-Name";

	/** Constant named {@code ENTRY_PT_TYPE} set to value <code>Entry-Point-Type</code>. */
	public final static String ENTRY_PT_TYPE = "Entry-Point-Type";

	/** Constant named {@code ENTRY_PT} set to value <code>Entry-Point</code>. */
	public final static String ENTRY_PT = "Entry-Point";

	/** Constant named {@code ENTRY_PT_ICON} set to value <code>Entry-Point-Icon</code>. */
	public final static String ENTRY_PT_ICON = "Entry-Point-Icon";

	/** Constant named {@code ENTRY_PT_ICON_FOCUS} set to value <code>Entry-Point-Icon-Focus</code>. */
	public final static String ENTRY_PT_ICON_FOCUS = "Entry-Point-Icon-Focus";

	/** Constant named {@code ARCHIVE_ASSET_TYPE} set to value <code>Archive-Asset-Type</code>. */
	public final static String ARCHIVE_ASSET_TYPE = "Archive-Asset-Type";

	/** Constant named {@code APPLICATION_REQ_SYS} set to value <code>Application-Requires-System</code>. */
	public final static String APPLICATION_REQ_SYS = "Application-Requires-System";

	/** Constant named {@code APPLICATION_DEV_MODE} set to value <code>Application-Development-Mode</code>. */
	public final static String APPLICATION_DEV_MODE = "Application-Development-Mode";

	/** Constant named {@code ENTRY_PT_ORIENT} set to value <code>Entry-Point-Orientation</code>. */
	public final static String ENTRY_PT_ORIENT = "Entry-Point-Orientation";

	/** Constant named {@code ENTRY_PT_SPLASH} set to value <code>Entry-Point-Splash-Screen</code>. */
	public final static String ENTRY_PT_SPLASH = "Entry-Point-Splash-Screen";

	/** Constant named {@code ENTRY_PT_USER_ACTS} set to value <code>Entry-Point-User-Actions</code>. */
	public final static String ENTRY_PT_USER_ACTS = "Entry-Point-User-Actions";

	/** Constant named {@code ENTRY_PT_SYS_ACTS} set to value <code>Entry-Point-System-Actions</code>. */
	public final static String ENTRY_PT_SYS_ACTS = "Entry-Point-System-Actions";

	/** Constant named {@code ENTRY_PT_LOCAL} set to value <code>Entry-Point-Localization</code>. */
	public final static String ENTRY_PT_LOCAL = "Entry-Point-Localization";

	/** Constant named {@code PACKAGE_ISSUE_DATE} set to value <code>Package-Issue-Date</code>. */
	public final static String PACKAGE_ISSUE_DATE = "Package-Issue-Date";

	/** Constant named {@code DEBUG_TOKEN_SYS_ACTS} set to value <code>Debug-Token-System-Actions</code>. */
	public final static String DEBUG_TOKEN_SYS_ACTS = "Debug-Token-System-Actions";

	/** Constant named {@code DEBUG_TOKEN_EXP_DATE} set to value <code>Debug-Token-Expiry-Date</code>. */
	public final static String DEBUG_TOKEN_EXP_DATE = "Debug-Token-Expiry-Date";

	/** Constant named {@code DEBUG_TOKEN_DEVICE_ID} set to value <code>Debug-Token-Device-Id</code>. */
	public final static String DEBUG_TOKEN_DEVICE_ID = "Debug-Token-Device-Id";

	/** Constant named {@code PATCH_PACK_TYPE} set to value <code>Patch-Package-Type</code>. */
	public final static String PATCH_PACK_TYPE = "Patch-Package-Type";

	/** Constant named {@code PATCH_PACK_NAME} set to value <code>Patch-Package-Name</code>. */
	public final static String PATCH_PACK_NAME = "Patch-Package-Name";

	/** Constant named {@code PATCH_PACK_ID} set to value <code>Patch-Package-Id</code>. */
	public final static String PATCH_PACK_ID = "Patch-Package-Id";
	
	/** Constant named {@code PATCH_SRC_PACK_VER} set to value <code>Patch-Source-Package-Version</code>. */
	public final static String PATCH_SRC_PACK_VER = "Patch-Source-Package-Version";
	
	/** Constant named {@code PATCH_SRC_PACK_VER_ID} set to value <code>Patch-Source-Package-Version-Id</code>. */
	public final static String PATCH_SRC_PACK_VER_ID = "Patch-Source-Package-Version-Id";

	/** Constant named {@code PATCH_DEST_PACK_VER} set to value <code>Patch-Destination-Package-Version</code>. */
	public final static String PATCH_DEST_PACK_VER = "Patch-Destination-Package-Version";

	/** Constant named {@code PATCH_DEST_PACK_VER_ID} set to value <code>Patch-Destination-Package-Version-Id</code>. */
	public final static String PATCH_DEST_PACK_VER_ID = "Patch-Destination-Package-Version-Id";

	/** Constant named {@code SYSTEM_TYPE} set to value <code>System-Type</code>. */
	public final static String SYSTEM_TYPE = "System-Type";

	/** Constant named {@code SYSTEM_REQ_VER} set to value <code>System-Requires-Version</code>. */
	public final static String SYSTEM_REQ_VER = "System-Requires-Version";

	/** Constant named {@code ENTRY_PT_KEY} set to value <code>Entry-Point-Key</code>. */
	public final static String ENTRY_PT_KEY = "Entry-Point-Key";

	/** Constant named {@code INVOKE_TARGET_KEY} set to value <code>Invoke-Target-Key</code>. */
	public final static String INVOKE_TARGET_KEY = "Invoke-Target-Key";

	/** Constant named {@code INVOKE_TARGET_ENTRY_PT} set to value <code>Invoke-Target-Entry-Point-Ref</code>. */
	public final static String INVOKE_TARGET_ENTRY_PT = "Invoke-Target-Entry-Point-Ref";

	/** Constant named {@code INVOKE_TARGET_REQ_CAP} set to value <code>Invoke-Target-Require-Capabilities</code>. */
	public final static String INVOKE_TARGET_REQ_CAP = "Invoke-Target-Require-Capabilities";

	/** Constant named {@code INVOKE_TARGET_TYPE} set to value <code>Invoke-Target-Type</code>. */
	public final static String INVOKE_TARGET_TYPE = "Invoke-Target-Type";

	/** Constant named {@code INVOKE_TARGET_FILTER} set to value <code>Invoke-Target-Filter</code>. */
	public final static String INVOKE_TARGET_FILTER = "Invoke-Target-Filter";

	/** Constant named {@code INVOKE_TARGET_ICON} set to value <code>Invoke-Target-Icon</code>. */
	public final static String INVOKE_TARGET_ICON = "Invoke-Target-Icon";

	/** Constant named {@code INVOKE_TARGET_LABEL} set to value <code>Invoke-Target-Label</code>. */
	public final static String INVOKE_TARGET_LABEL = "Invoke-Target-Label";

	/** Constant named {@code INVOKE_TARGET_SPLASH} set to value <code>Invoke-Target-Splash</code>. */
	public final static String INVOKE_TARGET_SPLASH = "Invoke-Target-Splash";

	/** Constant named {@code INVOKE_TARGET_PATTERN} set to value <code>Invoke-Target-Pattern</code>. */
	public final static String INVOKE_TARGET_PATTERN = "Invoke-Target-Pattern";

	/** Constant named {@code SYSTEM_DATA_TYPE} set to value <code>System-Data-Type</code>. */
	public final static String SYSTEM_DATA_TYPE = "System-Data-Type";

	/** Constant named {@code SYSTEM_DATA_PERSIST} set to value <code>System-Data-Persistence</code>. */
	public final static String SYSTEM_DATA_PERSIST = "System-Data-Persistence";

	/** Constant named {@code SYSTEM_DATA_REQ_SYS} set to value <code>System-Data-Requires-System</code>. */
	public final static String SYSTEM_DATA_REQ_SYS = "System-Data-Requires-System";

	/** Constant named {@code DEVICE_CONFIG_TYPE} set to value <code>Device-Configuration-Type</code>. */
	public final static String DEVICE_CONFIG_TYPE = "Device-Configuration-Type";
	
	/** Constant named {@code PATCH_SRC_CHECKSUM} set to value <code>Patch-Source-Checksum</code>. */
	public final static String PATCH_SRC_CHECKSUM = "Patch-Source-Checksum";

	/** Constants should not be instantiated; hence the private constructor. */
	private Const() {}
}
