package unnamed;

public interface ActionListener extends ViewCallback {
}
