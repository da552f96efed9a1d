package com.norlatro.app.model;

import java.io.Serializable;

// 所有模型的父类, 可放入 Intent/Bundle
public class BaseModel implements Serializable {
}
