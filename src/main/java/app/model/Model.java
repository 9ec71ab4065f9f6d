/*
 * Empty abstract subtype of BaseModel, adding nothing.
 */
package app.model;

public abstract class Model extends BaseModel {
    
}
