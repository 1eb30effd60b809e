/*
 * Dialog where the user types an issue description and sends it, together with the application
 * log, as a support message. The constructor stacks a label, a text field and a Send item in a row
 * container. It registers itself as the item's change notifier, so activating the item reaches
 * onChildEvent.
 */
package app.ui;

public final class DebugReportForm extends BaseWindow
{
  private TextFieldItem m_report;

  public DebugReportForm() {
    final WrappedText label = new WrappedText("_dbgreportlabel");
    m_report = new TextFieldItem();

    m_report.setMatchParentWidth(true);
    m_report.setGravity(2);
    ((TextFieldItem)m_report).label = label;

    /* action menu */
    final View option = ScreenFactory.createItem("_send", -2);
    option.setGravity(3);
    option.changeNotifier = this;
    ScreenFactory.getCachedBar(-11);

    /* content */
    final ViewGroup pWorkArea = ScreenFactory.createRowContainer();
    pWorkArea.addChild(label);
    pWorkArea.addChild(new ContainerGroup(m_report));
    pWorkArea.addChild(option);

    /* create the dialog */
    initializeWithText(pWorkArea, "_dbgreportcaption", 21, -11, true);
  }

public final void onChildEvent(int eventType, View source, View pOVar) {
    switch (eventType) {
    default: return;
    case 7: case 1:
      // Commits pending edits first, so getText returns the latest input.
      m_report.editor.commitPending();
      final StringBuffer clog = new StringBuffer();
      final boolean ok = m_report.hasText();
      if (ok) clog.append("Issue Description:\n").append('"').append(m_report.getText()).append('"').append('\n');
      else clog.append("Blank Issue Description\n");
      // The full text of the application logger follows the description.
      clog.append(((LogBuffer)AppShell.getLogger()).toString());
      // Closes the form before the outcome dialog is shown.
      close2(0);
        final String TEXT_SEND_DEBUG_FAIL = "_senddebugtextfail";

        // The report goes as a message to the support address, as the abuse report does.
        final boolean sent = IMService.isActive();
        if (sent) IMService.sendSupportMessage(clog.toString());
        // The ok text is shown only when the service was active.
        WindowManager.createDialogWithListener("_senddebug", sent ? "_senddebugtextok" : TEXT_SEND_DEBUG_FAIL, null);
      break;
    // Event 8 closes the form without sending anything.
    case 8:
      close2(0);
      break;
    }
  }


  protected final void handleCommand(int cmd) {
}
}
