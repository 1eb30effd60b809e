package app.ui;

// loaded by name through Class.forName("m.on")
public interface on extends OperationHandler {
}
