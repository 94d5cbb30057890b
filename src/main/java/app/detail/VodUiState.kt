package app.detail

import app.catalog.ContentType

// ── UI State ──────────────────────────────────────────────────────────────────

data class VodUiState(
  val contentType: ContentType,
  val categories: List<Any>,
  val selectedCategoryId: String?,
  val items: List<VodItem>,
  val focusedItem: VodItem?,
)
