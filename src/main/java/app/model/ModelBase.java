package app.model;

import java.io.Serializable;

/**
 * 模型基类
 */
public class ModelBase implements Serializable {
}
