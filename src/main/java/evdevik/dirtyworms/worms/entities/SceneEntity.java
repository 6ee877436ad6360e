package evdevik.dirtyworms.worms.entities;

//Marker interface
public interface SceneEntity {
}
