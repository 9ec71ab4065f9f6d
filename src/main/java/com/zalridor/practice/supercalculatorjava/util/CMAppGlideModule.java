package com.zalridor.practice.supercalculatorjava.util;

import app.model.a_2;

/**
 * Glide 模块，使用默认配置
 */
public class CMAppGlideModule extends a_2 {
}
