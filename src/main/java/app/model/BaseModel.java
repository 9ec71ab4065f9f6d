/*
 * Empty abstract base type, with no fields or methods.
 */
package app.model;

public abstract class BaseModel {
    
}
