package app.ui;

// loaded by name through Class.forName("m.oh")
public interface oh extends OperationHandler {
}
