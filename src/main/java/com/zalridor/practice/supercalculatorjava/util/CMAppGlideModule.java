package com.zalridor.practice.supercalculatorjava.util;

import app.model.Model;

/**
 * Glide 模块，使用默认配置
 */
public class CMAppGlideModule extends Model {
}
